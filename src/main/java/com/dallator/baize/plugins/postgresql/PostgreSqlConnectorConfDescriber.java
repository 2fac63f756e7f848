/*
 * Converts PostgreSQL connection settings between three forms: JSON text, a tabbed form component
 * tree, and the PostgreSqlConf object. The constructor builds the template form once, with
 * general, options, ssh, ssl and advanced tabs. The advanced tab offers key/value templates loaded
 * from a classpath properties file when the class is loaded. Reading a form walks every component
 * with a visitor and copies each input or drop-down value into the conf property named like the
 * component, using the component's default when the value is blank. Writing walks a template the
 * other way and copies conf values back into it.
 */
package com.dallator.baize.plugins.postgresql;

import com.excellentpm.baize.common.util.GetSetter;
import com.excellentpm.baize.common.util.StringUtils;
import com.excellentpm.baize.common.util.TypeConvertorFactory;
import com.excellentpm.baize.core.codec.JsonCodec;
import com.excellentpm.baize.core.codec.JsonCodecFactory;
import com.excellentpm.baize.core.config4ui.ComponentBuilder;
import com.excellentpm.baize.core.config4ui.ComponentUtils;
import com.excellentpm.baize.core.config4ui.ComponentVisitor;
import com.excellentpm.baize.core.config4ui.DropDownComponent;
import com.excellentpm.baize.core.config4ui.InputComponent;
import com.excellentpm.baize.core.config4ui.InputType;
import com.excellentpm.baize.core.config4ui.MainComponentContainer;
import com.excellentpm.baize.core.config4ui.PropEntry;
import com.excellentpm.baize.core.config4ui.PropertiesComponent;
import com.excellentpm.baize.core.config4ui.SshComponent;
import com.excellentpm.baize.core.config4ui.SslComponent;
import com.excellentpm.baize.core.config4ui.TabComponent;
import com.excellentpm.baize.core.entity.ConnectorConfDescriber;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgreSqlConnectorConfDescriber extends ConnectorConfDescriber<PostgreSqlConf> {

    private static final Logger log = LoggerFactory.getLogger(PostgreSqlConnectorConfDescriber.class);

    /**
     * Filled once in the static block and then shared by every describer; if reading the resource
     * throws IOException, the error is only logged and the map holds whatever was loaded before,
     * possibly nothing, so the advanced tab offers fewer templates.
     */
    private static final Map<String, String> advancedProperties;

    static {
        Properties properties = new Properties();
        // Looked up from the classpath root through the plugin class's loader, and closed by
        // try-with-resources even when loading fails.
        try (InputStream is = PostgresqlPlugin.class.getClassLoader().getResource("postgresql-advanced.properties").openStream()) {
            properties.load(is);
        } catch (IOException e) {
            log.error("read postgreSql advanced properties file error:", e);
        }
        // Guava's Maps.fromProperties returns an immutable map, so later code can only read these
        // entries.
        advancedProperties = Maps.fromProperties(properties);
    }

    private final JsonCodec<PostgreSqlConf> jsonCodec;

    /**
     * Shared by every GetSetter this describer creates, both when reading and when writing
     * components.
     */
    private final TypeConvertorFactory typeConvertorFactory = TypeConvertorFactory.newBuilder().build();

    public PostgreSqlConnectorConfDescriber() {
        this.jsonCodec = JsonCodecFactory.newJsonCodec(PostgreSqlConf.class);
        this.setConfType(PostgreSqlConf.class);
        // Runs last in the constructor and uses advancedProperties, which the static block has
        // already filled because static initialisation finishes before any instance is built.
        this.setComponent(generateComponent());
    }


    @Override
    public String writeJson(PostgreSqlConf conf) {
        return this.jsonCodec.to(conf);
    }

    @Override
    public PostgreSqlConf readJson(String json) {
        return this.jsonCodec.from(json);
    }

    @Override
    public PostgreSqlConf readComponent(MainComponentContainer component) {
        return readPostgreSqlComponent(component);
    }

    @Override
    public MainComponentContainer writeComponent(PostgreSqlConf conf) {
        // Fills the template from getTemplateComponent in place, so the returned container is that
        // template object rather than a fresh copy.
        return writeComponent(conf, getTemplateComponent());
    }

    /**
     * Starts from an empty conf, so any property with no matching component stays null; if two
     * components share a name, the one visited later wins.
     */
    private PostgreSqlConf readPostgreSqlComponent(MainComponentContainer component) {
        PostgreSqlConf postgreSqlConf = new PostgreSqlConf();
        final GetSetter getSetter = new GetSetter(postgreSqlConf, typeConvertorFactory);
        new ComponentVisitor(component) {
            @Override
            protected void visit(PropertiesComponent child) {
                // The advanced tab's rows replace the conf's advanced properties as a whole rather
                // than merging with them.
                postgreSqlConf.setAdvanced(ComponentUtils.toProperties(child.getProperties()));
            }

            @Override
            protected void visit(SslComponent child) {
                postgreSqlConf.setSslConf(child.getValue());
            }

            @Override
            protected void visit(SshComponent child) {
                postgreSqlConf.setSshConf(child.getValue());
            }

            @Override
            protected void visit(InputComponent component) {
                String name = component.getName();
                // Blank means null, empty or whitespace only. Example: an empty port field stores
                // the default "5432" through getSetter.set("port", "5432"). A field whose default
                // is null, such as password, stores null.
                String value = StringUtils.isNotBlank(component.getValue()) ? component.getValue() : component.getDefaultValue();
                getSetter.set(name, value);
            }

            @Override
            protected void visit(DropDownComponent component) {
                String name = component.getName();
                // Same fallback as for inputs, so an empty choice for stringType becomes
                // "unspecified".
                String value = StringUtils.isNotBlank(component.getValue()) ? component.getValue() : component.getDefaultValue();
                getSetter.set(name, value);
            }
        }.visit();
        return postgreSqlConf;
    }

    /**
     * Fills the given template in place and returns that same object. A null input value clears
     * the field. A null drop-down value leaves the template's preset choice, so stringType stays
     * at "unspecified".
     */
    public MainComponentContainer writeComponent(PostgreSqlConf conf, MainComponentContainer templateComponent) {
        new ComponentVisitor(templateComponent) {
            @Override
            protected void visit(PropertiesComponent child) {
                child.setProperties(ComponentUtils.fromProperties(conf.getAdvanced()));
            }

            @Override
            protected void visit(SslComponent child) {
                child.setValue(conf.getSslConf());
            }

            @Override
            protected void visit(SshComponent child) {
                child.setValue(conf.getSshConf());
            }

            @Override
            protected void visit(InputComponent component) {
                // A new GetSetter is made for each component; non-null values are turned into text
                // with String.valueOf, so an Integer timeout of 30 becomes "30".
                Object value = new GetSetter(conf, typeConvertorFactory).get(component.getName());
                component.setValue(Objects.isNull(value) ? null : (String.valueOf(value)));
            }

            @Override
            protected void visit(DropDownComponent component) {
                Object value = new GetSetter(conf, typeConvertorFactory).get(component.getName());
                if (Objects.nonNull(value)) {
                    component.setValue(String.valueOf(value));
                }
            }
        }.visit();
        return templateComponent;
    }

    /**
     * Each component name must match a settable conf property, because readPostgreSqlComponent and
     * writeComponent copy values purely by that name. Tabs appear in the order they are added:
     * general, options, ssh, ssl, advanced.
     */
    protected MainComponentContainer generateComponent() {
        MainComponentContainer component = new MainComponentContainer();
        List<TabComponent> tabs = new ArrayList<>();
        component.setTabs(tabs);
        //general
        TabComponent generalTab = new TabComponent("general");
        // The defaults given here are what readPostgreSqlComponent stores when a field is left blank.
        generalTab.addComponent(ComponentBuilder.buildInputComponent(InputType.String, "地址", "host", null, "localhost", null, null, true));
        generalTab.addComponent(ComponentBuilder.buildInputComponent(InputType.Number, "端口", "port", null, "5432", null, null));
        generalTab.addComponent(ComponentBuilder.buildInputComponent(InputType.String, "用户名", "user", null, "postgres", null, null));
        generalTab.addComponent(ComponentBuilder.buildInputComponent(InputType.Password, "密码", "password", null, null, "****", null));
        generalTab.addComponent(ComponentBuilder.buildInputComponent(InputType.String, "数据库", "database", null, null, "postgres", null));
        tabs.add(generalTab);
        //options
        TabComponent optionsTab = new TabComponent("options");
        // Offers exactly two choices, "unspecified" and "varchar", each using the same text for
        // its label and its value.
        optionsTab.addComponent(ComponentBuilder.buildDropDownComponent("字符串类型", "stringType", null, "unspecified", null, null, Arrays.asList(new DropDownComponent.Item("unspecified", "unspecified"),
                new DropDownComponent.Item("varchar","varchar"))));
        optionsTab.addComponent(ComponentBuilder.buildInputComponent(InputType.String, "过滤路径", "searchPath", null, "", "Searched Schemas", null));
        optionsTab.addComponent(ComponentBuilder.buildInputComponent(InputType.String, "时区", "timeZone", null, "Asia/Shanghai", "Asia/Shanghai", null));
        optionsTab.addComponent(ComponentBuilder.buildInputComponent(InputType.Number, "Statement超时(毫秒)", "statementTimeout", "", null, "Statement Timeout", null));
        optionsTab.addComponent(ComponentBuilder.buildInputComponent(InputType.Number, "Socket超时(秒)", "socketTimeout", "", null, "Socket Timout", null));
        optionsTab.addComponent(ComponentBuilder.buildInputComponent(InputType.Number, "链接超时(秒)", "connectTimeout", null, null, "ConnectionTimeout", null));
        tabs.add(optionsTab);
        //ssh
        TabComponent sshTab = new TabComponent("ssh");
        sshTab.addComponent(new SshComponent());
        tabs.add(sshTab);
        //ssl
        TabComponent sslTab = new TabComponent("ssl");
        sslTab.addComponent(new SslComponent());
        tabs.add(sslTab);
        //advanced
        TabComponent advancedTab = new TabComponent("advanced");
        PropertiesComponent propertiesComponent = new PropertiesComponent(true);
        // Each resource entry becomes a template row of the advanced tab, keeping the file's key
        // and value.
        for (Map.Entry<String, String> kv : advancedProperties.entrySet()) {
            propertiesComponent.getTemplateProperties().add(PropEntry.of(kv.getKey(), kv.getValue()));
        }
        advancedTab.addComponent(propertiesComponent);
        tabs.add(advancedTab);
        return component;
    }
}
