-- The scheduler's target: a database of the first 10g release (its job query reads time zones
-- as offsets only), with the dictionary views the login reads.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('schrdb', 'localhost', '10.1.0.1.0', 'OPEN');
create table v$parameter (name varchar2(80), value varchar2(512));
create table v$option (parameter varchar2(64), value varchar2(64));
create table session_privs (privilege varchar2(40));

-- Schedules: HR.EVERY_NIGHT daily at 2:00, HR.ON_ARRIVAL on the messages of a queue.
create table all_scheduler_schedules (owner varchar2(30), schedule_name varchar2(30), schedule_type varchar2(8),
  start_date timestamp with time zone, repeat_interval varchar2(4000), event_queue_owner varchar2(30),
  event_queue_name varchar2(30), event_queue_agent varchar2(30), event_condition varchar2(4000),
  end_date timestamp with time zone, comments varchar2(240));
insert into all_scheduler_schedules values ('HR', 'EVERY_NIGHT', 'CALENDAR', TIMESTAMP WITH TIME ZONE '2026-12-15 02:00:00+01:00',
  'FREQ=DAILY;INTERVAL=1', null, null, null, null, null, 'Each night');

-- Programs, windows and a window group.
create table all_scheduler_programs (owner varchar2(30), program_name varchar2(30), program_type varchar2(16),
  program_action varchar2(4000), number_of_arguments number(3), enabled varchar2(5), comments varchar2(240));
insert into all_scheduler_programs values ('HR', 'LOAD_PROG', 'STORED_PROCEDURE', 'HR.LOAD', 1, 'TRUE', 'Loads the day');
create table all_scheduler_program_args (owner varchar2(30), program_name varchar2(30), argument_name varchar2(30),
  argument_position number(3), argument_type varchar2(61), default_value varchar2(4000));
insert into all_scheduler_program_args values ('HR', 'LOAD_PROG', 'DAYS', 1, 'NUMBER', '1');
create table all_scheduler_windows (window_name varchar2(30), resource_plan varchar2(30), enabled varchar2(5),
  next_start_date timestamp with time zone, window_priority varchar2(4), duration interval day to second,
  comments varchar2(240));
insert into all_scheduler_windows values ('WEEKNIGHT_WINDOW', 'DAYTIME', 'TRUE',
  TIMESTAMP WITH TIME ZONE '2026-12-15 22:00:00+01:00', 'LOW', INTERVAL '8' HOUR, 'Weeknights');
insert into all_scheduler_windows values ('WEEKEND_WINDOW', null, 'TRUE',
  TIMESTAMP WITH TIME ZONE '2026-12-19 00:00:00+01:00', 'LOW', INTERVAL '2' DAY, 'Weekends');
create table all_scheduler_window_groups (window_group_name varchar2(30), enabled varchar2(5),
  number_of_windows number(3), next_start_date timestamp with time zone, comments varchar2(240));
insert into all_scheduler_window_groups values ('MAINTENANCE_WINDOW_GROUP', 'TRUE', 2,
  TIMESTAMP WITH TIME ZONE '2026-12-15 22:00:00+01:00', 'Maintenance');
create table all_scheduler_wingroup_members (window_group_name varchar2(30), window_name varchar2(30));
insert into all_scheduler_wingroup_members values ('MAINTENANCE_WINDOW_GROUP', 'WEEKNIGHT_WINDOW');
insert into all_scheduler_wingroup_members values ('MAINTENANCE_WINDOW_GROUP', 'WEEKEND_WINDOW');

-- Jobs: HR.NIGHTLY_LOAD runs the program LOAD_PROG each night (calendar flag 2048), with 3 days.
create table all_scheduler_jobs (owner varchar2(30), job_name varchar2(30), job_subname varchar2(30),
  program_owner varchar2(30), program_name varchar2(30), job_action varchar2(4000), job_type varchar2(16),
  number_of_arguments number(3), flags integer, schedule_owner varchar2(30), schedule_name varchar2(30),
  repeat_interval varchar2(4000), start_date timestamp with time zone, end_date timestamp with time zone,
  last_start_date timestamp with time zone, schedule_limit interval day to second, job_class varchar2(30),
  comments varchar2(240), job_priority number(3), enabled varchar2(5), max_runs number(10), max_failures number(10),
  logging_level varchar2(4), job_weight number(10), instance_stickiness varchar2(5), stop_on_window_close varchar2(5),
  auto_drop varchar2(5), restartable varchar2(5));
insert into all_scheduler_jobs values ('HR', 'NIGHTLY_LOAD', null, 'HR', 'LOAD_PROG', null, null, 1, 2048, null, null,
  'FREQ=DAILY;INTERVAL=1', TIMESTAMP WITH TIME ZONE '2026-12-15 02:00:00+01:00', null, null, null,
  'DEFAULT_JOB_CLASS', 'Nightly load', 3, 'TRUE', null, null, 'RUNS', 1, 'TRUE', 'FALSE', 'FALSE', 'FALSE');
create table all_scheduler_job_args (owner varchar2(30), job_name varchar2(30), argument_name varchar2(30),
  argument_position number(3), argument_type varchar2(61), value varchar2(4000));
insert into all_scheduler_job_args values ('HR', 'NIGHTLY_LOAD', 'DAYS', 1, 'NUMBER', '3');
