#!/usr/bin/env bash
# Starts the program: MariaDB, RabbitMQ, the STS gateway stand-in (stubs/) and Kill Bill 0.18.21
# with both plugins, each a plain process on 127.0.0.1 with its state under $RUN_DIR.
# Every setting below can be overridden from the environment. ./stop.sh stops them again.
set -euo pipefail

ROOT=$(cd "$(dirname "$0")" && pwd)
RUN_DIR=${RUN_DIR:-$ROOT/.run}
KB_PORT=${KB_PORT:-8080}
DB_PORT=${DB_PORT:-3306}
AMQP_PORT=${AMQP_PORT:-5672}
STS_PORT=${STS_PORT:-8443}
KB_ADMIN_USER=${KB_ADMIN_USER:-admin}
KB_ADMIN_PASSWORD=${KB_ADMIN_PASSWORD:-password}
BROKER_TOPIC=${BROKER_TOPIC:-killbill}
GRACE_PERIOD=${GRACE_PERIOD:-7}
STS_MERCHANT_ID=${STS_MERCHANT_ID:-CARTWHEEL01}
STS_SECRET_KEY=${STS_SECRET_KEY:-local-secret-key}
STS_APPROVAL_LIMIT=${STS_APPROVAL_LIMIT:-100000}
STORE_PASSWORD=changeit
VERSION=1.0.0

mkdir -p "$RUN_DIR/pids" "$RUN_DIR/logs"
LOGS=$RUN_DIR/logs

wait_for() { # description, seconds, command...
    local what=$1 seconds=$2
    shift 2
    for _ in $(seq "$seconds"); do
        if "$@" > /dev/null 2>&1; then return 0; fi
        sleep 1
    done
    echo "$what did not come up; see $LOGS" >&2
    return 1
}

running() { [ -f "$RUN_DIR/pids/$1" ] && kill -0 "$(cat "$RUN_DIR/pids/$1")" 2> /dev/null; }

# 1. What is missing: Debian packages, the bundles, the Kill Bill war and the JAXB jars it lacks on Java 17.
if ! command -v mariadbd > /dev/null || [ ! -x /usr/lib/rabbitmq/bin/rabbitmq-server ]; then
    DEBIAN_FRONTEND=noninteractive apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server rabbitmq-server amqp-tools
fi
if [ ! -f "$ROOT/001_catalog/target/killbill-cartwheel-$VERSION.jar" ] \
        || [ ! -f "$ROOT/002_plugin/target/kb-sts-payment-plugin-$VERSION.jar" ]; then
    (cd "$ROOT" && mvn -B -q -DskipTests package)
fi
KB=$RUN_DIR/killbill
WAR=$KB/killbill-0.18.21-patched.war
if [ ! -f "$WAR" ]; then
    mkdir -p "$KB/patch/WEB-INF/lib"
    mvn -B -q dependency:copy -DoutputDirectory="$KB" \
        -Dartifact=org.kill-bill.billing:killbill-profiles-killbill:0.18.21:war:jetty-console
    for jar in javax.xml.bind:jaxb-api:2.2.12 com.sun.xml.bind:jaxb-core:2.2.11 com.sun.xml.bind:jaxb-impl:2.2.11; do
        mvn -B -q dependency:copy -Dartifact=$jar -DoutputDirectory="$KB/patch/WEB-INF/lib"
    done
    cp "$KB/killbill-profiles-killbill-0.18.21-jetty-console.war" "$WAR.tmp"
    (cd "$KB/patch" && jar --update --no-compress --file "$WAR.tmp" WEB-INF/lib/*.jar)
    mv "$WAR.tmp" "$WAR"
fi

# 2. MariaDB, its killbill database and user, Kill Bill's DDL and both plugins' ddl.sql.
SOCKET=$RUN_DIR/mysqld.sock
SQL=(mariadb --socket="$SOCKET" -uroot)
if ! running mariadb; then
    cat > "$RUN_DIR/my.cnf" <<EOF
[mysqld]
user=$(id -un)
datadir=$RUN_DIR/mysql
socket=$SOCKET
port=$DB_PORT
bind-address=127.0.0.1
log-error=$LOGS/mariadb.log
pid-file=$RUN_DIR/mysqld.pid
EOF
    if [ ! -d "$RUN_DIR/mysql/mysql" ]; then
        mariadb-install-db --defaults-file="$RUN_DIR/my.cnf" --auth-root-authentication-method=normal > "$LOGS/mariadb-install.log"
    fi
    mariadbd --defaults-file="$RUN_DIR/my.cnf" > /dev/null 2>&1 &
    echo $! > "$RUN_DIR/pids/mariadb"
    wait_for MariaDB 60 mariadb-admin --socket="$SOCKET" ping
fi
"${SQL[@]}" <<'EOF'
CREATE DATABASE IF NOT EXISTS killbill;
CREATE DATABASE IF NOT EXISTS killbill_test;
CREATE USER IF NOT EXISTS 'killbill'@'127.0.0.1' IDENTIFIED BY 'killbill';
CREATE USER IF NOT EXISTS 'killbill'@'localhost' IDENTIFIED BY 'killbill';
GRANT ALL PRIVILEGES ON killbill.* TO 'killbill'@'127.0.0.1', 'killbill'@'localhost';
GRANT ALL PRIVILEGES ON killbill_test.* TO 'killbill'@'127.0.0.1', 'killbill'@'localhost';
EOF
if [ -z "$("${SQL[@]}" -N -e "SHOW TABLES IN killbill LIKE 'accounts'")" ]; then
    rm -rf "$KB/ddl" && mkdir -p "$KB/ddl"
    (cd "$KB/ddl" && unzip -q -o "$WAR" 'WEB-INF/lib/killbill-*.jar')
    for entry in queue-0.20.17:org/killbill/queue platform-server-0.36.15-classes:org/killbill/billing/server \
            util-0.18.21:org/killbill/billing/util account-0.18.21:org/killbill/billing/account \
            beatrix-0.18.21:org/killbill/billing/beatrix catalog-0.18.21:org/killbill/billing/catalog \
            entitlement-0.18.21:org/killbill/billing/entitlement invoice-0.18.21:org/killbill/billing/invoice \
            payment-0.18.21:org/killbill/billing/payment subscription-0.18.21:org/killbill/billing/subscription \
            tenant-0.18.21:org/killbill/billing/tenant usage-0.18.21:org/killbill/billing/usage; do
        unzip -p "$KB/ddl/WEB-INF/lib/killbill-${entry%%:*}.jar" "${entry#*:}/ddl.sql"
        echo
    done > "$KB/killbill-ddl.sql"
    "${SQL[@]}" killbill < "$KB/killbill-ddl.sql"
fi
for ddl in "$ROOT/001_catalog/src/main/resources/ddl.sql" "$ROOT/002_plugin/src/main/resources/ddl.sql"; do
    "${SQL[@]}" killbill < "$ddl"
    "${SQL[@]}" killbill_test < "$ddl"
done

# 3. RabbitMQ and its Erlang port mapper, with its own data folder; the plugin logs in as guest, which the broker allows from 127.0.0.1.
if ! running epmd; then
    ERL_EPMD_ADDRESS=127.0.0.1 epmd > "$LOGS/epmd.log" 2>&1 &
    echo $! > "$RUN_DIR/pids/epmd"
fi
if ! running rabbitmq; then
    mkdir -p "$RUN_DIR/rabbitmq"
    env RABBITMQ_NODENAME=cartwheel@localhost RABBITMQ_NODE_IP_ADDRESS=127.0.0.1 RABBITMQ_NODE_PORT="$AMQP_PORT" \
        RABBITMQ_DIST_PORT=$((AMQP_PORT + 20000)) RABBITMQ_SERVER_ADDITIONAL_ERL_ARGS="-kernel inet_dist_use_interface {127,0,0,1}" \
        RABBITMQ_MNESIA_BASE="$RUN_DIR/rabbitmq" RABBITMQ_LOG_BASE="$LOGS" \
        RABBITMQ_ENABLED_PLUGINS_FILE="$RUN_DIR/rabbitmq/enabled_plugins" RABBITMQ_CONFIG_FILE="$RUN_DIR/rabbitmq/rabbitmq" \
        /usr/lib/rabbitmq/bin/rabbitmq-server > "$LOGS/rabbitmq.out" 2>&1 &
    echo $! > "$RUN_DIR/pids/rabbitmq"
    wait_for RabbitMQ 90 /usr/lib/rabbitmq/bin/rabbitmqctl -n cartwheel@localhost await_startup
fi

# 4. The STS gateway stand-in, over HTTPS with a self-signed certificate that Kill Bill trusts.
KEYSTORE=$RUN_DIR/sts-keystore.p12
TRUSTSTORE=$RUN_DIR/sts-truststore.p12
if [ ! -f "$TRUSTSTORE" ]; then
    rm -f "$KEYSTORE"
    keytool -genkeypair -alias sts -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext SAN=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore "$KEYSTORE" -storepass $STORE_PASSWORD
    keytool -exportcert -alias sts -keystore "$KEYSTORE" -storepass $STORE_PASSWORD -file "$RUN_DIR/sts.crt"
    keytool -importcert -noprompt -alias sts -file "$RUN_DIR/sts.crt" -storetype PKCS12 \
        -keystore "$TRUSTSTORE" -storepass $STORE_PASSWORD
fi
if ! running sts; then
    java -Dsts.port="$STS_PORT" -Dsts.keystore="$KEYSTORE" -Dsts.keystorePassword=$STORE_PASSWORD \
        -Dsts.approvalLimit="$STS_APPROVAL_LIMIT" -Dcom.renleza.killbill.payment.merchantID="$STS_MERCHANT_ID" \
        -Dcom.renleza.killbill.payment.secretKey="$STS_SECRET_KEY" "$ROOT/stubs/StsGatewayStub.java" > "$LOGS/sts.log" 2>&1 &
    echo $! > "$RUN_DIR/pids/sts"
    wait_for "STS stand-in" 60 bash -c "exec 3<>/dev/tcp/127.0.0.1/$STS_PORT"
fi

# 5. Both bundles, where Kill Bill looks for Java plugins.
for plugin in 001_catalog/target/killbill-cartwheel 002_plugin/target/kb-sts-payment-plugin; do
    name=$(basename $plugin)
    mkdir -p "$KB/bundles/plugins/java/$name/$VERSION"
    cp "$ROOT/$plugin-$VERSION.jar" "$KB/bundles/plugins/java/$name/$VERSION/"
done

# 6. Kill Bill, with the plugins' settings pointed at the services above.
if ! running killbill; then
    cat > "$KB/killbill.properties" <<EOF
org.killbill.dao.url=jdbc:mysql://127.0.0.1:$DB_PORT/killbill
org.killbill.dao.user=killbill
org.killbill.dao.password=killbill
org.killbill.billing.osgi.dao.url=jdbc:mysql://127.0.0.1:$DB_PORT/killbill
org.killbill.billing.osgi.dao.user=killbill
org.killbill.billing.osgi.dao.password=killbill
org.killbill.osgi.bundle.install.dir=$KB/bundles
org.killbill.osgi.root.dir=$KB/felix
org.killbill.catalog.uri=SpyCarAdvanced.xml
org.killbill.server.multitenant=true
org.killbill.server.test.mode=true
org.killbill.persistent.bus.external.inMemory=true
org.killbill.tenant.broadcast.rate=1s
# The catalog plugin shares Kill Bill's JAXB API, and needs these packages that Kill Bill does not export by default.
org.killbill.osgi.system.bundle.export.packages.extra=javax.xml.datatype,javax.xml.bind.annotation,javax.xml.bind.annotation.adapters,javax.xml.bind.attachment,javax.xml.bind.helpers,javax.xml.bind.util
EOF
    rm -rf "$KB/felix"
    opens=()
    for p in java.lang java.lang.reflect java.lang.invoke java.util java.util.concurrent java.io java.net java.nio \
            java.text java.math sun.nio.ch jdk.internal.loader sun.net.www sun.net.www.protocol.jar \
            sun.net.www.protocol.file sun.net.www.protocol.http sun.net.www.protocol.https sun.net.www.protocol.ftp \
            sun.net.www.protocol.jrt sun.net.www.protocol.mailto; do
        opens+=("--add-opens=java.base/$p=ALL-UNNAMED")
    done
    (cd "$KB" && exec java "${opens[@]}" --add-opens=java.sql/java.sql=ALL-UNNAMED \
        --add-exports=jdk.naming.rmi/com.sun.jndi.rmi.registry=ALL-UNNAMED -Xmx1g \
        -Dorg.killbill.server.properties="file://$KB/killbill.properties" \
        -Dcom.renleza.killbill.adminUser="$KB_ADMIN_USER" -Dcom.renleza.killbill.adminPassword="$KB_ADMIN_PASSWORD" \
        -Dcom.renleza.killbill.billing.plugin.broker.username=guest \
        -Dcom.renleza.killbill.billing.plugin.broker.password=guest \
        -Dcom.renleza.killbill.billing.plugin.broker.vhost=/ \
        -Dcom.renleza.killbill.billing.plugin.broker.hostname=127.0.0.1 \
        -Dcom.renleza.killbill.billing.plugin.broker.port="$AMQP_PORT" \
        -Dcom.renleza.killbill.billing.plugin.broker.topic="$BROKER_TOPIC" \
        -Dcom.renleza.killbill.payment.gracePeriod="$GRACE_PERIOD" \
        -Dcom.renleza.killbill.payment.merchantID="$STS_MERCHANT_ID" \
        -Dcom.renleza.killbill.payment.secretKey="$STS_SECRET_KEY" \
        -Dcom.renleza.killbill.payment.stsBaseUrl="https://127.0.0.1:$STS_PORT/" \
        -Dcom.renleza.killbill.server.ip=127.0.0.1 \
        -Djavax.net.ssl.trustStore="$TRUSTSTORE" -Djavax.net.ssl.trustStorePassword=$STORE_PASSWORD \
        -Djavax.net.ssl.trustStoreType=PKCS12 \
        -jar "$WAR" --headless --port "$KB_PORT" --bindAddress 127.0.0.1) > "$LOGS/killbill.log" 2>&1 &
    echo $! > "$RUN_DIR/pids/killbill"
    wait_for "Kill Bill" 180 curl -sf "http://127.0.0.1:$KB_PORT/1.0/healthcheck"
fi
plugins_running() {
    local nodes
    nodes=$(curl -sf -u "$KB_ADMIN_USER:$KB_ADMIN_PASSWORD" "http://127.0.0.1:$KB_PORT/1.0/kb/nodesInfo") || return 1
    for name in killbill-cartwheel kb-sts-payment-plugin; do
        grep -q "\"pluginName\":\"$name\"[^}]*\"state\":\"RUNNING\"" <<< "$nodes" || return 1
    done
}
wait_for "Both plugins RUNNING" 60 plugins_running
echo "Kill Bill is up at http://127.0.0.1:$KB_PORT with killbill-cartwheel and kb-sts-payment-plugin RUNNING"
