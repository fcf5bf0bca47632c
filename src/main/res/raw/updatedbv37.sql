// updatedbv37: no change to the tables in initdb
