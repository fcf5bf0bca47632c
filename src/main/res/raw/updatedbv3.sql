// updatedbv3: no change to the tables in initdb
