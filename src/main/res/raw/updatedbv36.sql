// updatedbv36: no change to the tables in initdb
