// updatedbv12: no change to the tables in initdb
