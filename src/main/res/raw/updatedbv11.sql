// updatedbv11: no change to the tables in initdb
