// updatedbv20: no change to the tables in initdb
