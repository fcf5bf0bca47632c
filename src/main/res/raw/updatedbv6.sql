// updatedbv6: no change to the tables in initdb
