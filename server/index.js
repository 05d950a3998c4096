// Parse Server for the app, on PostgreSQL. App id and client key match the app's string resources
// (src/main/res/values/strings.xml); port, database and URLs come from the environment.
process.chdir(__dirname); // the files adapter keeps uploads in ./files
const { ParseServer } = require('parse-server'); // also sets global Parse (JS SDK)
const FSFilesAdapter = require('@parse/fs-files-adapter');

const PORT = Number(process.env.PORT || 1337);
const SERVER_URL = process.env.SERVER_URL || `http://localhost:${PORT}/parse`;
const config = {
  appId: 'clasificados',
  clientKey: 'clientkey',
  masterKey: process.env.MASTER_KEY || 'masterkey',
  databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@localhost:5433/parse',
  port: PORT,
  mountPath: '/parse',
  serverURL: SERVER_URL,
  publicServerURL: process.env.PUBLIC_SERVER_URL || SERVER_URL,
  appName: 'Clasificados',
  filesAdapter: new FSFilesAdapter(),
  verifyUserEmails: true,
  emailAdapter: require('../stubs/mail-adapter')(),
  allowClientClassCreation: true,
  logsFolder: null,
  logLevel: 'error',
};

(async () => {
  const api = new ParseServer(config);
  api.app; // builds the router, so Parse calls in this process work before it listens
  await api.start();
  // first() and not count(): a master-key count on PostgreSQL is an estimate
  if (!await new Parse.Query('Categoria').first({ useMasterKey: true })) {
    const rows = require('./categorias.json');
    await Parse.Object.saveAll(rows.map(r => new Parse.Object('Categoria', r)), { useMasterKey: true });
  }
  await api.startApp(config);
  if (!api.server.listening) throw new Error(`cannot listen on port ${PORT}`);
  console.log(`parse-server ready on ${SERVER_URL}`);
})().catch(e => { console.error(e); process.exit(1); });
