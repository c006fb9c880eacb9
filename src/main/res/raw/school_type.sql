INSERT OR REPLACE INTO location (_id, name, isDE, isAT) VALUES ('Gymnasium', 'Gymnasium', 1, 0);
INSERT OR REPLACE INTO location (_id, name, isDE, isAT) VALUES ('Realschule', 'Realschule', 1, 0);
