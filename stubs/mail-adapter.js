// Stand-in for a mail service, for Parse Server (server/index.js): it prints the mails
// (verification links) to stdout, that is server/server.log, instead of sending them.
module.exports = () => ({
  sendVerificationEmail: ({ link, user, appName }) =>
    console.log(`[mail] verify ${user.get('email')} (${appName}): ${link}`),
  sendPasswordResetEmail: ({ link, user, appName }) =>
    console.log(`[mail] reset ${user.get('email')} (${appName}): ${link}`),
  sendMail: ({ to, subject, text }) => console.log(`[mail] to ${to}: ${subject}\n${text}`),
});
