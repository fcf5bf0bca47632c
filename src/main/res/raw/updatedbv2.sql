// updatedbv2: no change to the tables in initdb
