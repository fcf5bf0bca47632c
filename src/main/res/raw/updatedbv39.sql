// updatedbv39: no change to the tables in initdb
