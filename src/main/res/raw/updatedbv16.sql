// updatedbv16: no change to the tables in initdb
