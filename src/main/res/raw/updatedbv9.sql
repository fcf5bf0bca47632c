// updatedbv9: no change to the tables in initdb
