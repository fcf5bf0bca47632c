// updatedbv22: no change to the tables in initdb
