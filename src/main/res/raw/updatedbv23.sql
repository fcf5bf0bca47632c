// updatedbv23: no change to the tables in initdb
