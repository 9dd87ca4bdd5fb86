-- Dictionary views of dstdb, the second database of the two-database setups.
insert into v$instance (instance_name, host_name, version, status) values ('dstdb', 'localhost', '10.2.0.1.0', 'OPEN');
insert into v$database (name, log_mode, dbid) values ('DSTDB', 'ARCHIVELOG', 1002);
insert into v$parameter (name, value) values ('global_names', 'TRUE');
insert into dba_users (username) values ('STRMADMIN');
insert into dba_tablespaces (tablespace_name, contents) values ('SYSTEM','PERMANENT');
insert into dba_tablespaces (tablespace_name, contents) values ('USERS','PERMANENT');
insert into global_name (global_name) values ('DSTDB.EXAMPLE.COM');
create user strmadmin password 'strmpw' admin;
