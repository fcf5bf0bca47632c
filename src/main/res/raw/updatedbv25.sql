// updatedbv25: no change to the tables in initdb
