// updatedbv24: no change to the tables in initdb
