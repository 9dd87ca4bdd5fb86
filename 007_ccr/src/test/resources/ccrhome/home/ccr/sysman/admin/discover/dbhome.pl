# Discovers the listener and database of this home. Arguments: the collector folder and the host name.
print "<Target TYPE=\"listener\" NAME=\"LISTENER\"/>\n";
print "<Target TYPE=\"oracle_database\" NAME=\"orcl\">\n</Target>\n";
