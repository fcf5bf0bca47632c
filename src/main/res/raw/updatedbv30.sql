// updatedbv30: no change to the tables in initdb
