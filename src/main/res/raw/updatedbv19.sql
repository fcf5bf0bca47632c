// updatedbv19: no change to the tables in initdb
