#!/usr/bin/env bash
# Installs (when missing) and starts the services that the project uses; safe to run again.
# - MariaDB from Debian's packages, as the MySQL server of DBMSKademliaDHT: database kademlia,
#   user root with the password written in DBMSKademliaDHT, tables from src/main/resources/kademlia.sql.
# - Apache Cassandra 5.0.9 from Maven Central, its own process on 127.0.0.1:9042.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$here")

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# MariaDB
if ! command -v mariadbd >/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
port_open 3306 || service mariadb start
mariadb -uroot <<SQL
ALTER USER root@localhost IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('DB_PASSWORD');
CREATE DATABASE IF NOT EXISTS kademlia;
USE kademlia;
SOURCE $top/src/main/resources/kademlia.sql;
SQL

# Cassandra
cassandra="$here/cassandra"
if ! port_open 9042; then
  [ -d "$cassandra/lib" ] || mvn -q -B -f "$cassandra/pom.xml" dependency:copy-dependencies -DoutputDirectory="$cassandra/lib"
  mkdir -p "$cassandra/data"
  nohup java -Xms1G -Xmx1G \
    --add-opens java.base/jdk.internal.ref=ALL-UNNAMED \
    --add-opens java.base/sun.nio.ch=ALL-UNNAMED \
    --add-opens java.base/java.io=ALL-UNNAMED \
    -Dcassandra.config="file://$cassandra/cassandra.yaml" \
    -Dcassandra.storagedir="$cassandra/data" \
    -Dcassandra-foreground=yes \
    -Dlogback.configurationFile="file://$cassandra/logback.xml" \
    -cp "$cassandra/lib/*" org.apache.cassandra.service.CassandraDaemon \
    > "$cassandra/cassandra.log" 2>&1 &
  for _ in $(seq 1 120); do
    port_open 9042 && break
    sleep 1
  done
  port_open 9042 || { tail -n 30 "$cassandra/cassandra.log"; echo "Cassandra did not start"; exit 1; }
fi
echo "MariaDB on localhost:3306 and Cassandra on 127.0.0.1:9042 are up"
