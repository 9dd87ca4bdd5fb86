-- The host's storage instance +ASM: the disk groups DATA (normal redundancy) and FRA (external),
-- both mounted, and the files already in them (the directory of the database clonedb in DATA).
create table v$asm_diskgroup (group_number number(18), name varchar2(30), state varchar2(11), type varchar2(6), free_mb number(18));
insert into v$asm_diskgroup values (1, 'DATA', 'MOUNTED', 'NORMAL', 20000);
insert into v$asm_diskgroup values (2, 'FRA', 'MOUNTED', 'EXTERN', 5000);
create table v$asm_alias (name varchar2(48), group_number number(18), reference_index number(18), parent_index number(18));
insert into v$asm_alias values ('clonedb', 1, 16777217, 16777216);
insert into v$asm_alias values ('spfileclonedb.ora', 1, 16777300, 16777217);
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('+ASM', 'localhost', '10.2.0.1.0', 'STARTED');
create table v$parameter (name varchar2(80), value varchar2(512));
