// updatedbv32: no change to the tables in initdb
