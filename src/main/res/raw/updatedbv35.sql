// updatedbv35: no change to the tables in initdb
