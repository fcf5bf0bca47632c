// updatedbv4: no change to the tables in initdb
