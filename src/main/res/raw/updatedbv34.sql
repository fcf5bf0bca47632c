// updatedbv34: no change to the tables in initdb
