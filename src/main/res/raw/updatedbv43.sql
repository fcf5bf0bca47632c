// updatedbv43: no change to the tables in initdb
