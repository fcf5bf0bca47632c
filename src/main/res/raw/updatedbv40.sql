// updatedbv40: no change to the tables in initdb
