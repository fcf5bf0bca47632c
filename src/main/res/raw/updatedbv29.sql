// updatedbv29: no change to the tables in initdb
