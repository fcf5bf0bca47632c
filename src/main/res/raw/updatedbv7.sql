// updatedbv7: no change to the tables in initdb
