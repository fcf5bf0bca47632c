// updatedbv15: no change to the tables in initdb
