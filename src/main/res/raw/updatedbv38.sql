// updatedbv38: no change to the tables in initdb
