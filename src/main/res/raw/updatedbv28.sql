// updatedbv28: no change to the tables in initdb
