// updatedbv31: no change to the tables in initdb
