// updatedbv10: no change to the tables in initdb
