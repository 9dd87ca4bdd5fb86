-- Tables of the console repository the replication and queue pages read and write: targets and
-- the job system's jobs.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt_target_memberships (composite_target_name varchar2(256), composite_target_type varchar2(64), composite_target_guid varchar2(32), member_target_name varchar2(256), member_target_type varchar2(64), member_target_guid varchar2(32));
create table mgmt_job (job_id raw(16), job_name varchar2(64), job_owner varchar2(256), job_description varchar2(2000), job_type varchar2(32), schedule_id raw(16));
create table mgmt_job_target (job_id raw(16), target_name varchar2(256), target_type varchar2(64));
create table mgmt_job_parameter (job_id raw(16), parameter_name varchar2(64), parameter_index number, parameter_value clob);
create table mgmt_job_schedule (schedule_id raw(16), frequency_code varchar2(32), start_time timestamp, end_time timestamp, interval_minutes number);
create table mgmt_job_exec_summary (execution_id raw(16), job_id raw(16), status number, scheduled_time timestamp);
-- the release of each database target (the console start records dstdb as target 1, strmdb as 2)
insert into mgmt_target_properties values ('1', 'DBVersion', '10.2.0.1.0');
insert into mgmt_target_properties values ('2', 'DBVersion', '10.2.0.1.0');
-- where each database listens, also under the hexadecimal form of its target guid (the pages that
-- look targets up by RAWTOHEX(target_guid) find them so)
insert into mgmt_target_properties values ('31', 'MachineName', 'localhost');
insert into mgmt_target_properties values ('31', 'Port', '1521');
insert into mgmt_target_properties values ('31', 'SID', 'dstdb');
insert into mgmt_target_properties values ('32', 'MachineName', 'localhost');
insert into mgmt_target_properties values ('32', 'Port', '1521');
insert into mgmt_target_properties values ('32', 'SID', 'strmdb');
