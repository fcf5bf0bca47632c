// updatedbv41: no change to the tables in initdb
