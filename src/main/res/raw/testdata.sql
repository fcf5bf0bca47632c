// testdata: no rows are seeded
