-- Tables of the console repository that the utility pages read: the targets (with the host each
-- runs on) and their properties, and the agent of the host with its version (its URL is set by
-- the test).
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256), host_name varchar2(256) default 'localhost');
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt_target_memberships (composite_target_name varchar2(256), composite_target_type varchar2(64), composite_target_guid varchar2(32), member_target_name varchar2(256), member_target_type varchar2(64), member_target_guid varchar2(32));
insert into mgmt_targets (target_name, target_type, target_guid) values ('localhost:3872', 'oracle_emd', 'a1');
insert into mgmt_target_properties values ('a1', 'Version', '10.2.0.1.0');
-- The job system's tables.
create table mgmt_job (job_id raw(16), job_name varchar2(64), job_owner varchar2(256), job_description varchar2(2000), job_type varchar2(32), schedule_id raw(16));
create table mgmt_job_target (job_id raw(16), target_name varchar2(256), target_type varchar2(64));
create table mgmt_job_parameter (job_id raw(16), parameter_name varchar2(64), parameter_index number, parameter_value clob);
create table mgmt_job_schedule (schedule_id raw(16), frequency_code varchar2(32), start_time timestamp, end_time timestamp, interval_minutes number);
create table mgmt_job_exec_summary (execution_id raw(16), job_id raw(16), status number, scheduled_time timestamp);
-- The cluster crs of the hosts localhost, node2 and node3, and the instances of the cluster database racdb.
insert into mgmt_target_memberships values ('crs', 'cluster', 'c1', 'localhost', 'host', 'h1');
insert into mgmt_target_memberships values ('crs', 'cluster', 'c1', 'node2', 'host', 'h2');
insert into mgmt_target_memberships values ('crs', 'cluster', 'c1', 'node3', 'host', 'h3');
insert into mgmt_targets (target_name, target_type, target_guid) values ('racdb_racdb1', 'oracle_database', 'i1');
insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('racdb_racdb2', 'oracle_database', 'i2', 'node2');
insert into mgmt_target_properties values ('i1', 'MachineName', 'localhost');
insert into mgmt_target_properties values ('i1', 'Port', '1521');
insert into mgmt_target_properties values ('i1', 'SID', 'racdb1');
insert into mgmt_target_properties values ('i2', 'MachineName', 'node2');
insert into mgmt_target_properties values ('i2', 'Port', '1521');
insert into mgmt_target_properties values ('i2', 'SID', 'racdb2');
insert into mgmt_target_memberships values ('racdb', 'rac_database', 'r1', 'racdb_racdb1', 'oracle_database', 'i1');
insert into mgmt_target_memberships values ('racdb', 'rac_database', 'r1', 'racdb_racdb2', 'oracle_database', 'i2');
insert into mgmt_targets (target_name, target_type, target_guid) values ('racdb', 'rac_database', 'r1');
