// updatedbv21: no change to the tables in initdb
