// updatedbv42: no change to the tables in initdb
