# ob_o.pl: the console's Perl library of the backup service, sent to the admin server's host ahead
# of each command. The console then sets $ob_command (the command tool's command line),
# $ob_password (the tool user's password; a new line when there is none) and $sd_password (one
# more line the command reads, when not empty), calls OBrunOb and exits with what it returns.

# Runs $ob_command with the passwords on its standard input; its output and errors go to ours.
# Returns the command's exit value.
sub OBrunOb
{
  open(OBCMD, "| $ob_command 2>&1") || return 127;
  print OBCMD $ob_password;
  print OBCMD "\n" unless ($ob_password =~ /\n$/);
  print OBCMD "$sd_password\n" if (defined($sd_password) && $sd_password ne "");
  close(OBCMD);
  return $? >> 8;
}

1;
