// updatedbv8: no change to the tables in initdb
