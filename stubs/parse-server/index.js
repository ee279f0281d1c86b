// Stand-in for the app's Parse backend: npm's parse-server on the local PostgreSQL, listening on
// 127.0.0.1 only. scripts/start-server.sh starts it for the start, the tests and CI.
const express = require('express');
const { ParseServer } = require('parse-server');
const path = require('path');

const port = parseInt(process.env.PARSE_PORT || '1337', 10);

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/parse',
    // The application id the app sends, as MainApplication hands it over.
    appId: process.env.PARSE_APP_ID || 'NyMlARVzWyIaKwI2IBxLGFgmEh43XxsaJiIjJCQIKwUTIhwCLAciNA==',
    masterKey: process.env.PARSE_MASTER_KEY || 'local-master-key',
    masterKeyIps: ['127.0.0.1', '::1'],
    serverURL: `http://127.0.0.1:${port}/parse`,
    // A password reset needs a mail adapter, the app's name and the address its links point to.
    emailAdapter: require('./mail'),
    appName: 'Dream Journal',
    publicServerURL: `http://127.0.0.1:${port}/parse`,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    schema: { definitions: require('./schema'), lockSchemas: false, strict: false },
    allowClientClassCreation: true,
    enableAnonymousUsers: true,
    // Users are readable by everyone, as the app expects: the wall, comments and profiles show
    // other users' names (parse-server 8 makes them private by default).
    enforcePrivateUsers: false,
    revokeSessionOnPasswordReset: false,
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.listen(port, '127.0.0.1', () => console.log(`parse-server listening on 127.0.0.1:${port}/parse`));
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
