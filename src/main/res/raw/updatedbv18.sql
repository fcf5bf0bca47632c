// updatedbv18: no change to the tables in initdb
