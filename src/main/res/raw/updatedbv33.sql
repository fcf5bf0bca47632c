// updatedbv33: no change to the tables in initdb
