-- Repository of the clone and convert wizard tests: the targets (the console start adds the
-- databases and the storage instance; the test adds their homes), the host localhost and its
-- agent (with its release), and the job system's tables. The repository's own database has
-- another ID than the source's.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
insert into mgmt_targets values ('localhost', 'host', 'h1', null);
insert into mgmt_targets values ('localhost:3872', 'oracle_emd', 'a1', null);
insert into mgmt_target_properties values ('a1', 'Version', '10.2.0.1.0');
create table mgmt_job (job_id raw(16), job_name varchar2(64), job_owner varchar2(256), job_description varchar2(2000), job_type varchar2(32), schedule_id raw(16));
create table mgmt_job_target (job_id raw(16), target_name varchar2(256), target_type varchar2(64));
create table mgmt_job_parameter (job_id raw(16), parameter_name varchar2(64), parameter_index number, parameter_value clob);
create table mgmt_job_schedule (schedule_id raw(16), frequency_code varchar2(32), start_time timestamp, end_time timestamp, interval_minutes number);
create table mgmt_job_exec_summary (execution_id raw(16), job_id raw(16), status number, scheduled_time timestamp);
create table v$database (name varchar2(9), dbid number(12));
insert into v$database values ('EMREP', 1001);
