// updatedbv14: no change to the tables in initdb
