// updatedbv45: no change to the tables in initdb
