-- The scheduler's target: a database of the first 10g release (its job query reads time zones
-- as offsets only), with the dictionary views the login reads.
insert into v$instance (instance_name, host_name, version, status) values ('schrdb', 'localhost', '10.1.0.1.0', 'OPEN');

-- Schedules: HR.EVERY_NIGHT daily at 2:00, HR.ON_ARRIVAL on the messages of a queue.
insert into all_scheduler_schedules (owner, schedule_name, schedule_type, start_date, repeat_interval, event_queue_owner, event_queue_name, event_queue_agent, event_condition, end_date, comments) values ('HR', 'EVERY_NIGHT', 'CALENDAR', TIMESTAMP WITH TIME ZONE '2026-12-15 02:00:00+01:00',
  'FREQ=DAILY;INTERVAL=1', null, null, null, null, null, 'Each night');

-- Programs, windows and a window group.
insert into all_scheduler_programs (owner, program_name, program_type, program_action, number_of_arguments, enabled, comments) values ('HR', 'LOAD_PROG', 'STORED_PROCEDURE', 'HR.LOAD', 1, 'TRUE', 'Loads the day');
insert into all_scheduler_program_args (owner, program_name, argument_name, argument_position, argument_type, default_value) values ('HR', 'LOAD_PROG', 'DAYS', 1, 'NUMBER', '1');
insert into all_scheduler_windows (window_name, resource_plan, enabled, next_start_date, window_priority, duration, comments) values ('WEEKNIGHT_WINDOW', 'DAYTIME', 'TRUE',
  TIMESTAMP WITH TIME ZONE '2026-12-15 22:00:00+01:00', 'LOW', INTERVAL '8' HOUR, 'Weeknights');
insert into all_scheduler_windows (window_name, resource_plan, enabled, next_start_date, window_priority, duration, comments) values ('WEEKEND_WINDOW', null, 'TRUE',
  TIMESTAMP WITH TIME ZONE '2026-12-19 00:00:00+01:00', 'LOW', INTERVAL '2' DAY, 'Weekends');
insert into all_scheduler_window_groups (window_group_name, enabled, number_of_windows, next_start_date, comments) values ('MAINTENANCE_WINDOW_GROUP', 'TRUE', 2,
  TIMESTAMP WITH TIME ZONE '2026-12-15 22:00:00+01:00', 'Maintenance');
insert into all_scheduler_wingroup_members (window_group_name, window_name) values ('MAINTENANCE_WINDOW_GROUP', 'WEEKNIGHT_WINDOW');
insert into all_scheduler_wingroup_members (window_group_name, window_name) values ('MAINTENANCE_WINDOW_GROUP', 'WEEKEND_WINDOW');

-- Jobs: HR.NIGHTLY_LOAD runs the program LOAD_PROG each night (calendar flag 2048), with 3 days.
insert into all_scheduler_jobs (owner, job_name, job_subname, program_owner, program_name, job_action, job_type, number_of_arguments, flags, schedule_owner, schedule_name, repeat_interval, start_date, end_date, last_start_date, schedule_limit, job_class, comments, job_priority, enabled, max_runs, max_failures, logging_level, job_weight, instance_stickiness, stop_on_window_close, auto_drop, restartable) values ('HR', 'NIGHTLY_LOAD', null, 'HR', 'LOAD_PROG', null, null, 1, 2048, null, null,
  'FREQ=DAILY;INTERVAL=1', TIMESTAMP WITH TIME ZONE '2026-12-15 02:00:00+01:00', null, null, null,
  'DEFAULT_JOB_CLASS', 'Nightly load', 3, 'TRUE', null, null, 'RUNS', 1, 'TRUE', 'FALSE', 'FALSE', 'FALSE');
insert into all_scheduler_job_args (owner, job_name, argument_name, argument_position, argument_type, value) values ('HR', 'NIGHTLY_LOAD', 'DAYS', 1, 'NUMBER', '3');
