// updatedbv44: no change to the tables in initdb
