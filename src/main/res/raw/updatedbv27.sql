// updatedbv27: no change to the tables in initdb
