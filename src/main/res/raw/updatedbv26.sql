// updatedbv26: no change to the tables in initdb
