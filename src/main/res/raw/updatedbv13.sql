// updatedbv13: no change to the tables in initdb
